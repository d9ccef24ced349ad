/*
 * Packages the built game jar, a bundled JDK archive and the resource folder into a 64-bit Windows
 * executable named kgame under dist/windows, using Packr.
 */
package org.dalrato.kgame

import com.badlogicgames.packr.Packr
import com.badlogicgames.packr.PackrConfig
import java.io.File

fun main() {

    val config = PackrConfig()
    config.platform = PackrConfig.Platform.Windows64
    config.jdk = "build/dist/jdk.zip"
    config.executable = "kgame"
    // All paths are relative, so this must run from the directory that holds build/ and src/.
    config.classpath = listOf("build/libs/kgame2-1.0-SNAPSHOT.jar")
    config.mainClass = "org.dalrato.kgame.MainKt"
    config.outDir = File("dist/windows")
    config.vmArgs = listOf("XX:+UseZGC")
    config.resources = listOf(File("src/main/resources"))
    config.verbose = true
    config.useZgcIfSupportedOs = true

    Packr().pack(config)
}

fun download() {
}
