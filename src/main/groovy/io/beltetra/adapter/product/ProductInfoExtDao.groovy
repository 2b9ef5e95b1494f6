/*
 * Reads and writes rows of the products table as ProductInfoExt objects over JDBC. Each public
 * method opens its own connection from DatasourceConfig with the URL and credentials held by
 * AppContext and closes it before it returns, so no connection or statement is shared between
 * calls. Lookups go through getProductInfoExt, whose row is mapped back onto a new ProductInfoExt
 * by reflecting over its Groovy properties. Create and delete both run that lookup before writing.
 */
package io.beltetra.adapter.product

import com.openbravo.pos.ticket.ProductInfoExt

import io.beltetra.adapter.common.DBUtil
import io.beltetra.adapter.config.DatasourceConfig

import java.sql.ResultSet

import io.beltetra.adapter.common.AppContext

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ProductInfoExtDao {

    @Autowired
    DatasourceConfig datasourceConfig

    /**
     * Returns the first row whose reference column equals the argument, or null when nothing
     * matches.
     */
    ProductInfoExt getProductInfoExt(String reference) {
        def connection = datasourceConfig.connection(AppContext.getDbURL(),
                AppContext.getDbUser(), AppContext.getDbPassword())

        try {
            def preparedStatement =  connection.prepareStatement("SELECT * FROM products WHERE reference = ?")
            preparedStatement.setString(1, reference)
            def resultSet = preparedStatement.executeQuery()

            getProductInfoExtFromResultSet(resultSet)
        } finally {
            connection.close()
        }
    }

    ProductInfoExt createProductInfoExt(ProductInfoExt productInfoExt) {
        // The lookup passes the product's reference; with a null argument the ?. operator passes
        // null.
        def existingProductInfoThatHasBeenDeleted = getProductInfoExt(productInfoExt?.getReference())

        def connection = datasourceConfig.connection(AppContext.getDbURL(),
                AppContext.getDbUser(), AppContext.getDbPassword())

        def insertStatement = ""

        // When a row was found, only its ID is inserted into products_cat and no products row is
        // written.
        try {
            if (existingProductInfoThatHasBeenDeleted) {
                insertStatement = "INSERT INTO products_cat(product) VALUES (?)"
                def preparedStatement =  connection.prepareStatement(insertStatement)
                preparedStatement.setString(1, existingProductInfoThatHasBeenDeleted.getID())
                preparedStatement.executeUpdate()
            } else {
                insertStatement = DBUtil.generateInsertStatement(productInfoExt, "products")
                def preparedStatement = connection.prepareStatement(insertStatement)
                DBUtil.setSqlVariables(preparedStatement, productInfoExt)
                preparedStatement.executeUpdate()
            }
        } finally {
            connection.close()
        }
        // Returns the argument as given, not a re-read of the stored row.
        productInfoExt
    }

    ProductInfoExt updateProductInfoExt(ProductInfoExt productInfoExt) {
        def connection = datasourceConfig.connection(AppContext.getDbURL(),
                AppContext.getDbUser(), AppContext.getDbPassword())

        // DBUtil builds the SQL from this object for the products table with reference as the key
        // column, and DBUtil also binds the values below from the same object, the key last.
        def updateStatement = DBUtil.generateUpdateStatement(productInfoExt, "products", "reference")

        try {
            def preparedStatement = connection.prepareStatement(updateStatement)
            DBUtil.setSqlVariables(preparedStatement, productInfoExt, "reference")
            preparedStatement.executeUpdate()
        } finally {
            connection.close()
        }
        productInfoExt
    }

    /**
     * Looks the row up by reference first because the delete matches on id. The Boolean comes from
     * JDBC execute(), which is true only when a result set is produced, so a DELETE yields false.
     */
    Boolean deleteProductInfoExt(ProductInfoExt productInfoExt) {
        def existingProductInfoExt = getProductInfoExt(productInfoExt.reference)
        def connection = datasourceConfig.connection(AppContext.getDbURL(),
                AppContext.getDbUser(), AppContext.getDbPassword())

        def deleteStatement = "DELETE FROM products WHERE id = ?"
        try {
            def preparedStatement = connection.prepareStatement(deleteStatement)
            // a product that this till doesn't hold has no row and no ID: nothing is deleted
            preparedStatement.setString(1, existingProductInfoExt?.getID())
            preparedStatement.execute()
        } finally {
            connection.close()
        }
    }

    private ProductInfoExt getProductInfoExtFromResultSet(ResultSet resultSet) {
        ProductInfoExt productInfoExt = null
        // Only the first row is read, and with no rows the method returns null.
        if (resultSet.next()) {
            productInfoExt = new ProductInfoExt()
            productInfoExt.metaClass.properties.each {
                def value = DBUtil.getValueFromResultSet(resultSet, it)
                // Values Groovy treats as false, such as null, zero, false or an empty string, are
                // skipped, so those properties keep their constructed defaults.
                value ?
                        productInfoExt.metaClass.setProperty(productInfoExt, it.name, value) :
                        null
            }
        }
        productInfoExt
    }
}
