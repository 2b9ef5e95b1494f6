/*
 * Maps Groovy object properties to JDBC. It builds INSERT and UPDATE text from an object's truthy
 * properties of a type it binds, binds their values to a PreparedStatement and reads typed values
 * back from a ResultSet. Building and binding both walk the same list of columns, so placeholder
 * order follows that list, with an update's key last.
 */
package io.beltetra.adapter.common

import java.sql.PreparedStatement
import java.sql.ResultSet

class DBUtil {

    /**
     * Returns null for any property type other than the listed ones.
     */
    public static def getValueFromResultSet(ResultSet resultSet, MetaProperty metaProperty){
        switch (metaProperty.type) {
            case String:
                return resultSet.getString(metaProperty.name)
            case double:
            case Double:
                return resultSet.getDouble(metaProperty.name)
            case int:
            case Integer:
                return resultSet.getInt(metaProperty.name)
            case boolean:
                 return resultSet.getBoolean(metaProperty.name)
        }
        return null
    }
    /**
     * The properties that become columns, in the order they are bound: by Groovy truth, null,
     * zero, false and empty strings are left out, and so is any type that setSqlVariables doesn't
     * bind; the update key, if given, comes last.
     */
    private static List<MetaProperty> columns(obj, String updateKey = null) {
        obj.metaClass.properties.findAll { metaProperty ->
            if(metaProperty.name == "isVIP"){
                println("skipped processing property 'isVIP' -> Runtime Exception")
                return false
            }
            metaProperty.type in [String, double, int, boolean] && obj.metaClass.getProperty(obj, metaProperty.name)
        }.sort { it.name == updateKey }
    }

    public static void setSqlVariables(PreparedStatement preparedStatement, obj, String updateKey = null) {

        // JDBC parameters are 1-based, one for each column that the statement builders name.
        Integer index = 1
        columns(obj, updateKey).each { metaProperty ->
            def value = obj.metaClass.getProperty(obj, metaProperty.name)

            switch (metaProperty.type) {
                case String:
                    preparedStatement.setString(index, value as String)
                    break
                case double:
                    preparedStatement.setDouble(index, value as double)
                    break
                case int:
                    preparedStatement.setInt(index, value as int)
                    break
                case boolean:
                    preparedStatement.setBoolean(index, value as boolean)
                    break
            }

            index++
        }

    }


    public static String generateInsertStatement(obj, String tableName){

        // One placeholder a column: for two of them, '?,' * 2 gives '?,?,' and trimming leaves
        // '?,?'.
        def sql = "INSERT INTO ${tableName}("
        def numberOfVars = 0
        columns(obj).each { metaProperty ->
            sql += "${metaProperty.name},"
            numberOfVars++
        }
        sql = removeLastChar(sql)
        // Needs at least one column, because '?,' * 0 is empty and removeLastChar on it
        // throws StringIndexOutOfBoundsException.
        sql += ") VALUES (${removeLastChar('?,' * numberOfVars)})"

         return sql
    }

    public static String generateUpdateStatement(obj,String tableName, String updateKey){

        def sql = "UPDATE ${tableName} SET "

        columns(obj, updateKey).each { metaProperty ->
            sql += "${metaProperty.name} = ?,"
        }
        // the key column belongs in the WHERE clause, not in SET; it is the last one, as it is
        // bound last
        sql = sql.replaceAll(/\b$updateKey = \?,/, "")
        // With key id, "SET name = ?,id = ?," becomes "SET name = ?,", and trimming the trailing
        // comma gives "SET name = ?" before " WHERE id = ?" is appended.
        sql = removeLastChar(sql)
        sql += " WHERE $updateKey = ?"

        return sql
    }
    /**
     * Drops the last count characters; a string shorter than count throws
     * StringIndexOutOfBoundsException.
     */
    private static String removeLastChar(String string,int count=1){

        return string.substring(0, string.length() - count)

    }
}
