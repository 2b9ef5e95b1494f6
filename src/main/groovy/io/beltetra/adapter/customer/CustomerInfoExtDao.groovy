/*
 * Reads and writes rows of the customers table, keyed by email, for CustomerInfoExt beans. Each
 * method opens its own connection through DatasourceConfig, using the database URL, user and
 * password from AppContext, runs a single prepared statement and closes the connection. Creation
 * first looks the email up through getCustomerInfoExtByEmail. Deletion only clears the visible
 * flag, so a hidden row still counts as existing.
 */
package io.beltetra.adapter.customer

import com.openbravo.pos.customers.CustomerInfoExt

import io.beltetra.adapter.config.DatasourceConfig

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

import io.beltetra.adapter.common.AppContext

@Component
class CustomerInfoExtDao {

    /**
     * Spring injects this bean, and every method gets its JDBC connection from it.
     */
    @Autowired
    DatasourceConfig datasourceConfig

    /**
     * When a row with the same email already exists, nothing is inserted. The given bean is marked
     * visible and returned, but that flag is not written, so it reaches the database only through
     * a later updateCustomerInfoExt.
     */
    CustomerInfoExt createCustomerInfoExt(CustomerInfoExt customerInfoExt) {
        def existingCustomerInfoExt = getCustomerInfoExtByEmail(customerInfoExt.cemail)
        if (existingCustomerInfoExt) {
            customerInfoExt.visible = true
            return customerInfoExt
        }

        def connection = datasourceConfig.connection(AppContext.getDbURL(), AppContext.getDbUser(), AppContext.getDbPassword())
        try {
            def preparedStatement = connection.prepareStatement("INSERT INTO customers(id,searchkey,firstname,lastname,email,name,address,address2,city,country,postal,phone,phone2) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?);")
            // The id is a fresh random UUID string, not derived from any customer field.
            preparedStatement.setString(1, UUID.randomUUID().toString())
            // The search key joins first and last name with an underscore, so Ann and Lee give
            // Ann_Lee. Groovy string concatenation turns a null part into the text null, so a missing
            // last name gives Ann_null.
            preparedStatement.setString(2, customerInfoExt.firstname + "_" + customerInfoExt.lastname)
            preparedStatement.setString(3, customerInfoExt.firstname)
            preparedStatement.setString(4, customerInfoExt.lastname)
            preparedStatement.setString(5, customerInfoExt.cemail)
            preparedStatement.setString(6, customerInfoExt.name)
            preparedStatement.setString(7, customerInfoExt.address)
            preparedStatement.setString(8, customerInfoExt.address2)
            preparedStatement.setString(9, customerInfoExt.city)
            preparedStatement.setString(10, customerInfoExt.country)
            preparedStatement.setString(11, customerInfoExt.pcode)
            preparedStatement.setString(12, customerInfoExt.phone1)
            preparedStatement.setString(13, customerInfoExt.phone2)
            preparedStatement.executeUpdate()
        } finally {
            connection.close()
        }

        return customerInfoExt
    }

    CustomerInfoExt updateCustomerInfoExt(CustomerInfoExt customerInfoExt) {
        def connection = datasourceConfig.connection(AppContext.getDbURL(), AppContext.getDbUser(), AppContext.getDbPassword())
        try {
            // Only first name, last name and visibility are changed. Email is the lookup key, so it
            // cannot be changed here, and the other columns keep their stored values.
            def preparedStatement = connection.prepareStatement("UPDATE customers SET firstname = ?, lastname = ?, visible = ? WHERE email = ?")
            preparedStatement.setString(1, customerInfoExt.firstname)
            preparedStatement.setString(2, customerInfoExt.lastname)
            // Writing visible here is how a row hidden by deleteCustomerInfoExt can be shown again.
            preparedStatement.setBoolean(3, customerInfoExt.visible)
            preparedStatement.setString(4, customerInfoExt.cemail)
            preparedStatement.executeUpdate()
        } finally {
            connection.close()
        }

        return customerInfoExt
    }

    boolean deleteCustomerInfoExt(String email) {
        def connection = datasourceConfig.connection(AppContext.getDbURL(), AppContext.getDbUser(), AppContext.getDbPassword())
        try {
            // This is a soft delete: the row stays and only visible is set to 0, so
            // getCustomerInfoExtByEmail still finds it.
            def preparedStatement = connection.prepareStatement("UPDATE customers SET visible = 0 WHERE email = ? ;")
            preparedStatement.setString(1, email)
            preparedStatement.executeUpdate()
        } finally {
            connection.close()
        }

        // Returns true however many rows matched, including none.
        true
    }

    CustomerInfoExt getCustomerInfoExtByEmail(String email) {
        def connection = datasourceConfig.connection(AppContext.getDbURL(), AppContext.getDbUser(), AppContext.getDbPassword())
        try {
            def preparedStatement = connection.prepareStatement("SELECT * FROM customers WHERE email = ?")
            preparedStatement.setString(1, email)
            def resultSet = preparedStatement.executeQuery()
            // Only the first matching row is used if several share the email, and no match returns
            // null.
            if (resultSet.next()) {
                // The returned bean is filled from named columns, with postal read into pcode and
                // phone into phone1. Columns such as visible and searchkey are not copied.
                def customerInfoExt = new CustomerInfoExt()
                customerInfoExt.firstname = resultSet.getString("firstname")
                customerInfoExt.lastname = resultSet.getString("lastname")
                customerInfoExt.cemail = resultSet.getString("email")
                customerInfoExt.name = resultSet.getString("name")
                customerInfoExt.address = resultSet.getString("address")
                customerInfoExt.address2 = resultSet.getString("address2")
                customerInfoExt.city = resultSet.getString("city")
                customerInfoExt.country = resultSet.getString("country")
                customerInfoExt.pcode = resultSet.getString("postal")
                customerInfoExt.phone1 = resultSet.getString("phone")
                customerInfoExt.phone2 = resultSet.getString("phone2")

                return customerInfoExt
            }

            return null
        } finally {
            connection.close()
        }
    }

}
