package com.tf.drawing;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hands out shape ids by drawing: each drawing gets clusters of 1024 ids, cluster n holding
 * ids n*1024 to n*1024+1023, as binary drawing records number them.
 */
public class DrawingIDMap implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int CLUSTER_SIZE = 1024;

    /** The drawing id that owns each cluster; cluster 0 is never used. */
    private ArrayList<Integer> clusterOwners = new ArrayList<Integer>();

    /** The number of ids used in each cluster. */
    private ArrayList<Integer> clusterUsed = new ArrayList<Integer>();

    /** The drawings whose shape ids are registered. */
    private transient java.util.Set<Object> registered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());

    public DrawingIDMap() {
        clusterOwners.add(Integer.valueOf(0));
        clusterUsed.add(Integer.valueOf(0));
    }

    /**
     * Adds a cluster for the drawing and returns its number.
     */
    public final int addCluster(int drawingId) {
        clusterOwners.add(Integer.valueOf(drawingId));
        clusterUsed.add(Integer.valueOf(0));
        return clusterOwners.size() - 1;
    }

    /** The same as {@link #getMaxClusterId()}. */
    public final int getMaxCluster() {
        return getMaxClusterId();
    }

    public final int getMaxClusterId() {
        return clusterOwners.size() - 1;
    }

    /**
     * Returns a new shape id for the drawing, in one of its clusters.
     */
    public final int nextShapeId(int drawingId) {
        for (int c = 1; c < clusterOwners.size(); c++) {
            if (clusterOwners.get(c).intValue() == drawingId && clusterUsed.get(c).intValue() < CLUSTER_SIZE) {
                int used = clusterUsed.get(c).intValue();
                clusterUsed.set(c, Integer.valueOf(used + 1));
                return c * CLUSTER_SIZE + used;
            }
        }
        int c = addCluster(drawingId);
        clusterUsed.set(c, Integer.valueOf(1));
        return c * CLUSTER_SIZE;
    }

    /**
     * Notes that a shape id read from a file is taken.
     */
    public final void register(int drawingId, int shapeId) {
        int c = shapeId / CLUSTER_SIZE;
        while (clusterOwners.size() <= c) {
            addCluster(drawingId);
        }
        int used = Math.max(clusterUsed.get(c).intValue(), shapeId % CLUSTER_SIZE + 1);
        clusterUsed.set(c, Integer.valueOf(used));
    }

    /** Notes that the shape ids of a drawing are registered. */
    public final void register(Object drawing) {
        registered().add(drawing);
    }

    /** Whether the shape ids of the drawing are registered. */
    public final boolean isRegistered(Object drawing) {
        return registered().contains(drawing);
    }

    private java.util.Set<Object> registered() {
        if (registered == null) {
            registered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
        }
        return registered;
    }

    /** The numbers of the clusters the drawing's shape ids are in. */
    public final int[] getClusterNumbers(DrawingContainer drawing) {
        int count = 0;
        for (int c = 1; c < clusterOwners.size(); c++) {
            if (clusterOwners.get(c).intValue() == drawing.getId()) {
                count++;
            }
        }
        int[] numbers = new int[count];
        for (int c = 1, i = 0; c < clusterOwners.size(); c++) {
            if (clusterOwners.get(c).intValue() == drawing.getId()) {
                numbers[i++] = c;
            }
        }
        return numbers;
    }

    /** Lets go of the drawing's clusters (the drawing left the document); their numbers stay taken. */
    public final void removeFromClusters(DrawingContainer drawing) {
        for (int c = 1; c < clusterOwners.size(); c++) {
            if (clusterOwners.get(c).intValue() == drawing.getId()) {
                clusterOwners.set(c, Integer.valueOf(-1));
            }
        }
    }

    /** Gives the cluster back to the drawing (a drawing put back into the document). */
    public final void addToCluster(Integer cluster, DrawingContainer drawing) {
        int c = cluster.intValue();
        while (clusterOwners.size() <= c) {
            addCluster(-1);
        }
        clusterOwners.set(c, Integer.valueOf(drawing.getId()));
    }

    /** Forgets that the drawing's shape ids are registered (the drawing left the document). */
    public final void unregister(Object drawing) {
        registered().remove(drawing);
    }

    public void dispose() {
        clusterOwners.clear();
        clusterUsed.clear();
    }

    /** Forgets which drawings registered their shape ids, so each registers them again. */
    public final void refresh() {
        registered().clear();
    }
}
