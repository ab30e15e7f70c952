/*
 * Result models for one contest, mapped from stored documents by GameLoader through toObject.
 * Every property has a default, so a no-argument constructor exists, and every property is
 * nullable, so any field absent from the document stays null and callers must check. All four
 * classes are Serializable.
 */
package model

import entity.Prize
import java.io.Serializable
import java.util.Date

/** One contest's result document; id is the game id (LotteryGame.info.id). */
data class ContestData(
    var id: Long? = null,
    var contest: Long? = null,
    var gameDate: Date? = null,
    var nextGameDate: Date? = null,
    var premiumAccumulated: Double? = null,
    var premiumEstimated: Double? = null,
    var totalCollection: Double? = null,
    var prizes: List<Prize>? = null,
    var drawCity: String? = null,
    var drawState: String? = null,
    var drawCityId: Long? = null,
    var drawPlaceId: Int? = null,
    var drawPlace: String? = null,
    var caixaMessage: String? = null,
    var accumulatedExtraContest: AccumulatedExtraContest? = null,
    var dozens1: List<String>? = null,
    var isResultObtained: Boolean? = null,
    var isApportionmentDone: Boolean? = null,
    var isAccumulated: Boolean? = null,
    var isComplete: Boolean? = null,
    var isSpecial: Boolean? = null,
    var winners: List<Winner>? = null
) : Serializable

/**
 * Nested under accumulatedExtraContest; like the parent, each field may be absent.
 */
data class AccumulatedExtraContest(
    var contestEndedWithNumber: Int? = null,
    var contest: Long? = null,
    var premiumAccumulated: Double? = null
) : Serializable

/**
 * Winners grouped by state, with per-city counts held in cities.
 */
data class Winner(
    var cities: List<WinnerCity>? = null,
    var state: String? = null,
    var stateId: String? = null
) : Serializable

/**
 * quantity counts winners in one city; name and cityId can each be null independently.
 */
data class WinnerCity(
    var quantity: Int? = null,
    var name: String? = null,
    var cityId: Long? = null
) : Serializable
