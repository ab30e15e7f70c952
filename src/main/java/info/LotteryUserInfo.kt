package info

/** Shop label "<codigo> - <name>"; the code is in the first 9 characters. */
class LotteryUserInfo(val label: String?)
