// Stand-in for the map vendor's search SDK (com.baidu.mapapi.search): the details of one place.
// Nothing asks for details here, so none is ever made.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
