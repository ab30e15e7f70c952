/*
 * Top level of a search body, holding one multi-field match.
 */
package query

class SearchQuery(val multiMatch: MultiMatchQuery)
