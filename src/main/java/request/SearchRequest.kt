/*
 * Request body wrapping a single search query.
 */
package request

import query.SearchQuery

class SearchRequest(val query: SearchQuery)
