package com.tf.thinkdroid.pdf.pdf;

import java.util.IdentityHashMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Collect all data values in a number tree and return as sorted set
 */
final class NumberTreeCollector
{
    private Vector kids;
    private TreeMap entries;
    private IdentityHashMap visited;
    final NumberTree tree;

    /**
     * Create
     */
    public NumberTreeCollector(NumberTree tree)
    {
        this.tree = tree;
        
        kids = null;
        // Results accumulate across calls, and collect always returns this same map.
        entries = new TreeMap();
        visited = new IdentityHashMap();
    }

    /**
     * Collect all data from the tree
     */
    public final TreeMap collect(NumberTreeNode node)
    {
        // Each node is collected only once
        if(visited.put(node, Boolean.TRUE) != null)
            return entries;
        // A node without kids is a leaf. TreeMap.putAll lets a later leaf overwrite a duplicate
        // key from an earlier one.
        boolean isLast = node.kidsObj != null ? false : true;
        if(isLast)
        {
            TreeMap tree = node.entries;
            if(tree != null)
                entries.putAll(tree);
        } else
        {
            Vector kids = node.kidNodes;
            for(int i = 0; i < kids.size(); i++)
                collect((NumberTreeNode)kids.get(i));

        }
        return entries;
    }
}
