package ads

/** Banner size strategy picked by AdMobUtil. */
enum class AdSizeType { CUSTOM, BANNER, ADAPTIVE }
