// Stand-in for the maker's report library (com.uffizio.report.overview): only what the models call.
package com.uffizio.report.overview.interfaces;

import java.util.ArrayList;

/**
 * One row of a report table: one cell text per column, in the order of the row's title items.
 */
public interface TableRowData {

    ArrayList<String> getTableRowData();
}
