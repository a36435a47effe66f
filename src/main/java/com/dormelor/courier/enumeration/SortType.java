package com.dormelor.courier.enumeration;

/**
 * 排序方式。The lower-cased constant name is sent as is (e.g. "distance:asc"), so toString stays the
 * default.
 */
public enum SortType {
    ASC,        //升序
    DESC        //降序
}
