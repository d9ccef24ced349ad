/*
 * Declares Mod as an interface with no members.
 */
package org.dalrato.kgame.engine.modifier

interface Mod
