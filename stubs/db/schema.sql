-- Stand-in for the till's database, which is the host's: only the tables and columns that the
-- adapter's DAOs read and write (products by DBUtil from ProductInfoExt's properties).
CREATE TABLE IF NOT EXISTS products (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    reference VARCHAR(255) NOT NULL,
    code VARCHAR(255),
    codetype VARCHAR(255),
    name VARCHAR(255),
    priceSell DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS products_cat (
    product VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS customers (
    id VARCHAR(255) PRIMARY KEY,
    searchkey VARCHAR(255),
    firstname VARCHAR(255),
    lastname VARCHAR(255),
    email VARCHAR(255),
    name VARCHAR(255),
    address VARCHAR(255),
    address2 VARCHAR(255),
    city VARCHAR(255),
    country VARCHAR(255),
    postal VARCHAR(255),
    phone VARCHAR(255),
    phone2 VARCHAR(255),
    visible BOOLEAN NOT NULL DEFAULT TRUE
);
