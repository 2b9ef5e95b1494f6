/*
 * Checks how DBUtil turns a bean's non-empty properties into INSERT and UPDATE SQL and binds their
 * values to a PreparedStatement. The tests take the column order from the generated SQL and check
 * that the bound values follow it, rather than expecting a fixed order.
 */
package io.beltetra.adapter.common

import com.openbravo.pos.ticket.CategoryInfo
import com.openbravo.pos.ticket.ProductInfoExt

import java.sql.PreparedStatement

import org.junit.jupiter.api.Test

import static org.junit.jupiter.api.Assertions.*

class DBUtilTest {

    // priceSell 0 and the null ID are falsy; categoryInfo and class are no columns
    def product = new ProductInfoExt(reference: 'A-1', name: 'Apple', code: '123', codetype: 'EAN-13',
            categoryInfo: new CategoryInfo(null, 'Fruit', null, null, true))

    // Records each setString or setDouble call by parameter index, so the binding can be compared
    // with the SQL; any other setter on the map-coerced statement throws
    // UnsupportedOperationException.
    static Map<Integer, Object> bind(obj, String updateKey = null) {
        def bound = [:]
        def statement = [setString: { int i, String v -> bound[i] = v }, setDouble: { int i, double v -> bound[i] = v }] as PreparedStatement
        DBUtil.setSqlVariables(statement, obj, updateKey)
        bound
    }

    @Test
    void insertNamesTheColumnsThatAreBoundInTheirOrder() {
        def sql = DBUtil.generateInsertStatement(product, 'products')
        // Group 1 is the column list and group 2 the placeholders; sorting checks only which
        // columns appear.
        def columns = (sql =~ /\((.*)\) VALUES \((.*)\)/)[0]
        def names = columns[1].split(',').toList()
        assertEquals(['code', 'codetype', 'name', 'reference'], names.sort(false))
        assertEquals('?,?,?,?', columns[2])
        // Parameter i + 1 must hold the i-th named column's value, e.g. if code comes first, index
        // 1 holds '123'.
        assertEquals(names.withIndex().collectEntries { name, i -> [i + 1, product[name]] }, bind(product))
    }

    @Test
    void updateBindsTheKeyLast() {
        // A price of 0.6 is truthy, so priceSell joins the columns and the update names five, key
        // included.
        product.priceSell = 0.6
        def sql = DBUtil.generateUpdateStatement(product, 'products', 'reference')
        def names = (sql =~ /(\w+) = \?/).collect { it[1] }
        assertTrue(sql.startsWith('UPDATE products SET ') && sql.endsWith(' WHERE reference = ?'))
        assertEquals(['code', 'codetype', 'name', 'priceSell', 'reference'], names.sort(false))
        // The WHERE clause gives the last match, so the key column's value must be bound last.
        assertEquals('reference', names.last())
        assertEquals(names.withIndex().collectEntries { name, i -> [i + 1, product[name]] }, bind(product, 'reference'))
    }

    static class Supply { String reference = 'A-1'; String supplierreference = 'S-9' }

    @Test
    void updateKeepsAColumnWhoseNameEndsWithTheKey() {
        // supplierreference ends in 'reference', yet only the exact key column leaves the SET
        // list.
        assertEquals('UPDATE supplies SET supplierreference = ? WHERE reference = ?',
                DBUtil.generateUpdateStatement(new Supply(), 'supplies', 'reference'))
    }
}
