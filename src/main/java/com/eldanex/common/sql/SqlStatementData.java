/*
 * A plain mutable holder for a SQL string, a raw Map and an Object array. Nothing here reads or
 * checks them, and the getters return the same references that were stored, so changes made
 * through them are seen by every holder of the object.
 */
package com.eldanex.common.sql;

import java.util.Map;

public class SqlStatementData {

    private String _sql;
    private Map _objectToBoundVariableIndexMap;

    private Object[] _resultSetIndexArray;

    /**
     * Leaves all three fields null until the setters run.
     */
    public SqlStatementData() {

    }

    public SqlStatementData(String sql, Map objectToBoundVariableIndexMap, Object[] resultSetIndexArray) {
        setSql(sql);
        setObjectToBoundVariableIndexMap(objectToBoundVariableIndexMap);
        setResultSetIndexArray(resultSetIndexArray);
    }

    public Map getObjectToBoundVariableIndexMap() {
        return _objectToBoundVariableIndexMap;
    }

    public String getSql() {
        return _sql;
    }

    public void setObjectToBoundVariableIndexMap(Map map) {
        _objectToBoundVariableIndexMap = map;
    }

    public void setSql(String sql) {
        _sql = sql;
    }

    /**
     * @return Returns the _resultSetIndexArray.
     */
    public Object[] getResultSetIndexArray() {
        return _resultSetIndexArray;
    }

    /**
     * @param array The _resultSetIndexArray to set.
     */
    public void setResultSetIndexArray(Object[] array) {
        _resultSetIndexArray = array;
    }
}
