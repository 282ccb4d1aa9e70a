package com.tf.thinkdroid.calc.edit;

/**
 * One line of the function argument table (name|type|args[|extra]): the function's name, its type
 * row, the row of its argument names and the count of extra arguments.
 */
final class ArgumentInfo {

    String functionName;
    int typeIndex;
    int argsIndex;
    int extraArgs;
}
