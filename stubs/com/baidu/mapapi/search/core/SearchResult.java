// Stand-in for the map vendor's search SDK (com.baidu.mapapi.search): the outcome of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		/** The search could not run: no place to search around, or no places file. */
		RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
