/*
 * Abstracts opening a database connection from a URL and credentials.
 */
package io.beltetra.adapter.config

import java.sql.Connection

interface DatasourceConfig {
  Connection connection(String dbUrl, String dbUser, String dbPassword)
}
