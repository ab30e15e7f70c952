/*
 * Maps a search reply: outer hits, the inner hit list, and each hit's _source as LotteryInfo.
 */
package response

import com.google.gson.annotations.SerializedName
import model.LotteryInfo

class SearchResponse(val hits: Hits?)

class Hits(val hits: List<Hit>?)

class Hit(@field:SerializedName("_source") val source: LotteryInfo?)
