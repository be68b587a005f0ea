// Stand-in for the host's UTSRegExp (io.dcloud.uts, not served): the script runtime's RegExp, with
// String.replace taking it (flag g replaces every match, i ignores case).
package io.dcloud.uts

open class UTSRegExp(val source: String, val flags: String = "") {
    val regex = Regex(source, if (flags.contains("i")) setOf(RegexOption.IGNORE_CASE) else emptySet())
}

fun String.replace(regExp: UTSRegExp, replacement: String): String =
    if (regExp.flags.contains("g")) regExp.regex.replace(this, replacement) else regExp.regex.replaceFirst(this, replacement)
