/*
 * Hands out JDBC connections from the single pooled DataSource; closing one returns it to the
 * pool.
 */
package servlet;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class conexion_mysql {

    private static final DataSource dataSource = conexion_mysql_pool.getDataSource();

    public static Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }
}
