/*
 * Actions recorded on a lottery user by name; DELETE is the only one.
 */
package app.lottery.types

enum class ActionType { DELETE }
