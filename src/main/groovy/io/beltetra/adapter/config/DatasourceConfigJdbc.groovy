/*
 * Opens a new JDBC connection through DriverManager on each call, with no pooling, so each caller
 * owns and closes it.
 */
package io.beltetra.adapter.config

import java.sql.Connection
import java.sql.DriverManager

import org.springframework.stereotype.Component

@Component
class DatasourceConfigJdbc implements DatasourceConfig {
  Connection connection(String dbURL, String dbUser, String dbPassword) {
    return DriverManager.getConnection(dbURL, dbUser, dbPassword)
  }
}
