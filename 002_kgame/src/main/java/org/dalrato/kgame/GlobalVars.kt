/*
 * Holds mutable process-wide state; main stores the launch time here.
 */
package org.dalrato.kgame

object GlobalVars {
    var startTime = 0L
}
