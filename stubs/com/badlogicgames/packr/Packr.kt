/*
 * Stand-in for packr's Packr (packr is not available in the version CreateExecutables was written
 * against). Written for this project: it lays out config.outDir with the class path jars, the
 * resources, the JDK unpacked into jre/, a launcher (<executable>.bat) and the launcher's config
 * (<executable>.cfg).
 */
package com.badlogicgames.packr

import java.io.File
import java.util.zip.ZipFile

class Packr {

    fun pack(config: PackrConfig) {
        val out = config.outDir
        fun log(msg: String) { if (config.verbose) println("packr: $msg") }

        log("cleaning ${out.path}")
        out.deleteRecursively()
        out.mkdirs()

        config.classpath.map(::File).forEach { jar ->
            log("copying class path ${jar.path}")
            jar.copyTo(File(out, jar.name), overwrite = true)
        }

        config.resources.forEach { res ->
            log("copying resources ${res.path}")
            res.copyRecursively(File(out, res.name), overwrite = true)
        }

        val jre = File(out, "jre")
        log("unpacking ${config.jdk} into ${jre.path}")
        unzip(File(config.jdk), jre)

        val vmArgs = config.vmArgs.map { if (it.startsWith("-")) it else "-$it" }.toMutableList()
        // ZGC runs on 64-bit Windows with the JDKs this game needs (17+).
        if (config.useZgcIfSupportedOs && "-XX:+UseZGC" !in vmArgs) vmArgs += "-XX:+UseZGC"

        val cfg = File(out, "${config.executable}.cfg")
        log("writing ${cfg.path}")
        cfg.writeText(
            "mainClass=${config.mainClass}\r\n" +
            "classPath=${config.classpath.joinToString(";") { File(it).name }}\r\n" +
            "vmArgs=${vmArgs.joinToString(" ")}\r\n"
        )

        val launcher = File(out, "${config.executable}.bat")
        log("writing ${launcher.path}")
        launcher.writeText(
            "@echo off\r\n" +
            "setlocal\r\n" +
            "cd /d \"%~dp0\"\r\n" +
            "for /f \"usebackq tokens=1,* delims==\" %%a in (\"${cfg.name}\") do set \"%%a=%%b\"\r\n" +
            "\"jre\\bin\\java.exe\" %vmArgs% -cp \"%classPath%\" %mainClass% %*\r\n"
        )
        log("done: ${out.path}")
    }

    /**
     * Unpacks the zip into [dest]. A JDK zip usually holds one top folder (jdk-17.../); that folder
     * is dropped so that dest/bin/java.exe is where the launcher looks.
     */
    private fun unzip(zip: File, dest: File) = ZipFile(zip).use { zf ->
        val entries = zf.entries().toList()
        val tops = entries.map { it.name.substringBefore('/') }.toSet()
        val strip = if (tops.size == 1 && entries.any { it.name.contains('/') }) tops.first() + "/" else ""
        for (entry in entries) {
            val name = entry.name.removePrefix(strip)
            if (name.isEmpty()) continue
            val target = File(dest, name)
            if (entry.isDirectory) {
                target.mkdirs()
            } else {
                target.parentFile.mkdirs()
                zf.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                if (name.startsWith("bin/")) target.setExecutable(true)
            }
        }
    }
}
