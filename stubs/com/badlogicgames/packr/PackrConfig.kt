/*
 * Stand-in for packr's PackrConfig (packr is not available in the version CreateExecutables was
 * written against). Written for this project; it holds only the members CreateExecutables sets.
 */
package com.badlogicgames.packr

import java.io.File

class PackrConfig {
    enum class Platform { Windows64 }

    var platform: Platform = Platform.Windows64
    /** Path to a zip holding the JDK/JRE that is unpacked next to the jar. */
    var jdk: String = ""
    /** Name of the launcher, without extension. */
    var executable: String = ""
    var classpath: List<String> = emptyList()
    var mainClass: String = ""
    var outDir: File = File("out")
    /** JVM options, with or without the leading '-'. */
    var vmArgs: List<String> = emptyList()
    /** Files or folders copied into outDir under their own name. */
    var resources: List<File> = emptyList()
    var verbose: Boolean = false
    var useZgcIfSupportedOs: Boolean = false
}
