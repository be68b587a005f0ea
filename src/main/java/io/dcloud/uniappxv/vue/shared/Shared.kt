/*
 * True for any boxed JVM number, integer or floating, and false for null.
 */
package io.dcloud.uniappxv.vue.shared

fun isNumber(value: Any?): Boolean = value is Number
