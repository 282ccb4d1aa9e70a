/*
 * Turns a VML path string into VmlPathSegment objects in one left-to-right scan. commandAt
 * recognises a command or prefix name at a position, and parse collects the operands after each
 * command until the next recognised name. A prefix is remembered and attached to the segment of
 * the command that follows it, then cleared. Operand text is turned into values by Argument.parse,
 * and the returned array keeps the commands in the order of the string.
 */
package com.tf.drawing.vml;

import com.tf.drawing.Argument;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the path of a VML shape ("m 0,0 l 21600,0 ... x e") into segments: a command, then its
 * operands (numbers, #n adjust values, @n formulas), separated by commas or spaces. An empty
 * operand between commas is 0.
 */
public final class VmlPathParser {

    private VmlPathParser() {
    }

    /**
     * Tries a two-character name before a one-character one, so a two-letter name wins over a
     * one-letter name with the same first character. Command names are checked before prefixes.
     * The matched length is written into length[0] for the caller to skip.
     */
    private static int commandAt(String s, int i, int[] length) {
        for (int len = 2; len >= 1; len--) {
            if (i + len > s.length()) {
                continue;
            }
            String cmd = s.substring(i, i + len);
            for (int t = 0; t < VmlPathSegment.TYPE_NAMES.length; t++) {
                if (VmlPathSegment.TYPE_NAMES[t].equals(cmd)) {
                    length[0] = len;
                    return t;
                }
            }
            for (int p = 0; p < VmlPathSegment.PREFIXES.length; p++) {
                if (VmlPathSegment.PREFIXES[p].equals(cmd)) {
                    length[0] = len;
                    // Prefix p is returned as -2 - p, so prefixes (-2 and below), no match (-1)
                    // and command indices (0 and up) never overlap; parse recovers p with -2 -
                    // type.
                    return -2 - p;
                }
            }
        }
        return -1;
    }

    public static PathSegment[] parse(String path) {
        List<PathSegment> segments = new ArrayList<PathSegment>();
        if (path == null) {
            return new PathSegment[0];
        }
        String s = path.trim();
        int i = 0;
        // A prefix stays pending here until the next command, and that command's segment takes it.
        int prefix = -1;
        int[] len = new int[1];
        while (i < s.length()) {
            char ch = s.charAt(i);
            // Separators between commands carry no operand, unlike commas inside an operand list.
            if (Character.isWhitespace(ch) || ch == ',') {
                i++;
                continue;
            }
            int type = commandAt(s, i, len);
            if (type <= -2) {
                prefix = -2 - type;
                i += len[0];
                continue;
            }
            if (type < 0) {
                // The position is counted in the trimmed string, not in the caller's original.
                throw new IllegalArgumentException("Bad VML path at " + i + ": " + path);
            }
            i += len[0];
            List<Argument> args = new ArrayList<Argument>();
            StringBuffer token = new StringBuffer();
            boolean pendingComma = false;
            while (i < s.length()) {
                char c = s.charAt(i);
                // An 'e' after characters of a token stays in that token; only an 'e' at the start
                // of a token is tried as a command name.
                if (Character.isLetter(c) && c != 'e' || (c == 'e' && token.length() == 0)) {
                    if (commandAt(s, i, len) != -1) {
                        if (token.length() == 0 && pendingComma) {
                            // a trailing comma leaves an empty operand
                            args.add(new Argument(0));
                        }
                        break;
                    }
                }
                if (c == ',' || Character.isWhitespace(c)) {
                    if (token.length() > 0) {
                        args.add(Argument.parse(token.toString()));
                        token.setLength(0);
                        pendingComma = c == ',';
                    } else if (c == ',') {
                        if (pendingComma || args.isEmpty()) {
                            args.add(new Argument(0));
                        }
                        pendingComma = true;
                    }
                    i++;
                    continue;
                }
                // A sign, '#' or '@' begins a new operand without a separator, so "1-2" reads as 1
                // and -2, and "@1@2" as @1 and @2.
                if ((c == '-' || c == '#' || c == '@') && token.length() > 0) {
                    args.add(Argument.parse(token.toString()));
                    token.setLength(0);
                }
                pendingComma = false;
                token.append(c);
                i++;
            }
            if (token.length() > 0) {
                args.add(Argument.parse(token.toString()));
            }
            VmlPathSegment seg = new VmlPathSegment();
            seg.setType(type);
            seg.setPrefix(prefix);
            prefix = -1;
            // A command with no operands, such as x or e, gets no params array here.
            if (!args.isEmpty()) {
                seg.setParams(args.toArray(new Argument[args.size()]));
            }
            segments.add(seg);
        }
        return segments.toArray(new PathSegment[segments.size()]);
    }
}
