/*
 * Holds the fields to search and the query text for a multi-field match.
 */
package query

class MultiMatchQuery(val fields: Array<String>, val query: String)
