/* Stand-in for the Baidu Search SDK's SearchResult (not served by Maven Central): the outcome of a
 * search. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only two error codes exist in this stub, while the Baidu SDK's ERRORNO has more, such as
     * NETWORK_ERROR.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
