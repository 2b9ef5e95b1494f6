/*
 * Maps Groovy object properties to JDBC. It builds INSERT and UPDATE text from an object's truthy
 * properties, binds their values to a PreparedStatement and reads typed values back from a
 * ResultSet. Building and binding both walk obj.metaClass.properties, so placeholder order follows
 * that iteration order.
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
    public static void setSqlVariables(PreparedStatement preparedStatement, obj) {

        // JDBC parameters are 1-based; the index advances for every property that is not skipped,
        // including falsy ones left unbound.
        Integer index = 1
        obj.metaClass.properties.each { metaProperty ->
            if(metaProperty.name == "isVIP"){
                println("skipped processing property 'isVIP' -> Runtime Exception")
                return
            }
            def value = obj.metaClass.getProperty(obj, metaProperty.name)

            // By Groovy truth, null, zero, false and empty strings are not bound.
            if (value) {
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

            }

            index++
        }

    }


    public static String generateInsertStatement(obj, String tableName){

        // Only truthy properties become columns: for two of them, '?,' * 2 gives '?,?,' and
        // trimming leaves '?,?'.
        def sql = "INSERT INTO ${tableName}("
        def numberOfVars = 0
        obj.metaClass.properties.each { metaProperty ->
            def value = obj.metaClass.getProperty(obj, metaProperty.name)
            if(value){
                sql += "${metaProperty.name},"
                numberOfVars++
            }

        }
        sql = removeLastChar(sql)
        // Needs at least one truthy property, because '?,' * 0 is empty and removeLastChar on it
        // throws StringIndexOutOfBoundsException.
        sql += ") VALUES (${removeLastChar('?,' * numberOfVars)})"

         return sql
    }

    public static String generateUpdateStatement(obj,String tableName, String updateKey){

        def sql = "UPDATE ${tableName} SET "

        obj.metaClass.properties.each { metaProperty ->
            if(metaProperty.name == "isVIP"){
                println("skipped processing property 'isVIP' -> Runtime Exception")
                return
            }
            def value = obj.metaClass.getProperty(obj, metaProperty.name)
            if(value){
                sql += "${metaProperty.name} = ?,"
            }

        }
        // the key column belongs in the WHERE clause, not in SET
        sql = sql.replace("$updateKey = ?,", "")
        // With key id, "SET id = ?,name = ?," becomes "SET name = ?,", and trimming the trailing
        // comma gives "SET name = ?" before " WHERE id = ?" is appended.
        sql = removeLastChar(sql)
        sql += " WHERE $updateKey = ?"

        return sql
    }
    /**
     * Drops the last index characters; a string shorter than index throws
     * StringIndexOutOfBoundsException.
     */
    private static String removeLastChar(String string,int index=1){

        return string.substring(0, string.length() - index)

    }
}
