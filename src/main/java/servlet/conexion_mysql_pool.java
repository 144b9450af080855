/*
 * Builds one MySQL connection pool when the class loads, with URL, user and password overridable
 * by system properties.
 */
package servlet;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

public class conexion_mysql_pool {
    private static final BasicDataSource dataSource = new BasicDataSource();

    static {
        dataSource.setUrl(System.getProperty("eatgo.db.url", "jdbc:mysql://localhost:3306/eatgo"));
        dataSource.setUsername(System.getProperty("eatgo.db.usuario", "root"));
        dataSource.setPassword(System.getProperty("eatgo.db.contrasena", ""));
        dataSource.setDriverClassName("com.mysql.cj.jdbc.Driver");

        // Fifteen connections open at start; once all fifty are out, a borrow waits at most five
        // seconds.
        dataSource.setInitialSize(15);      
        dataSource.setMaxTotal(50);
        dataSource.setMaxIdle(20);
        dataSource.setMinIdle(15);
        dataSource.setMaxWaitMillis(5000);

        // Borrowed connections are first validated with a trivial query.
        dataSource.setTestOnBorrow(true);
        dataSource.setValidationQuery("SELECT 1");
    }

    public static DataSource getDataSource() {
        return dataSource;
    }
}
