package com.tf.thinkdroid.calc;

/**
 * What a spreadsheet screen hands over to its next instance across a configuration change: with
 * it, the new instance shows the document already bound instead of reading it again.
 */
final class NonConfigurationState {
}
