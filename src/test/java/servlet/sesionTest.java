/*
 * Drives the sesion servlet's doPost with Mockito-mocked request, response, session and
 * dispatcher, while seeding and reading the usuarios table through connections from
 * conexion_mysql. Each test writes a user row with usuario, submits credentials with enviar,
 * verifies either the redirect or the forward to sesion.jsp with its mensaje, and reads back
 * intentos_fallidos. Database state carries over between submissions within a test, which is how
 * the lockout is reached.
 */
package servlet;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class sesionTest {

    private final HttpServletRequest request = mock(HttpServletRequest.class);
    private final HttpServletResponse response = mock(HttpServletResponse.class);
    private final HttpSession sesion = mock(HttpSession.class);
    private final RequestDispatcher dispatcher = mock(RequestDispatcher.class);

    {
        // JUnit 4 builds a fresh instance per test method, so these stubs and mocks never leak
        // between tests.
        when(request.getSession()).thenReturn(sesion);
        when(request.getRequestDispatcher("sesion.jsp")).thenReturn(dispatcher);
    }

    private void enviar(String correo, String contrasena) throws Exception {
        // Clears recorded calls but keeps stubbing, so each verify only sees the latest
        // submission.
        clearInvocations(request, response, sesion, dispatcher);
        when(request.getParameter("correo")).thenReturn(correo);
        when(request.getParameter("contrasena")).thenReturn(contrasena);
        new sesion().doPost(request, response);
    }

    private void usuario(String correo, String contrasena, String rol, int intentos) throws SQLException {
        try (Connection con = conexion_mysql.getConnection();
                PreparedStatement insertar = con.prepareStatement("REPLACE INTO usuarios VALUES (?, ?, ?, ?)")) {
            insertar.setString(1, correo);
            insertar.setString(2, contrasena);
            insertar.setString(3, rol);
            insertar.setInt(4, intentos);
            insertar.executeUpdate();
        }
    }

    private int intentos(String correo) throws SQLException {
        try (Connection con = conexion_mysql.getConnection();
                PreparedStatement leer = con.prepareStatement("SELECT intentos_fallidos FROM usuarios WHERE correo = ?")) {
            leer.setString(1, correo);
            ResultSet fila = leer.executeQuery();
            // If no row matches, getInt throws SQLException rather than returning zero.
            fila.next();
            return fila.getInt(1);
        }
    }

    @Test
    public void contrasenaCorrectaIniciaSesion() throws Exception {
        // Starts at two failures so the assertion proves a successful login resets the counter to
        // 0.
        usuario("prueba_ana@eatgo.com", "clave", "admin", 2);
        enviar("prueba_ana", "clave");
        verify(response).sendRedirect("inicio.jsp");
        verify(request).changeSessionId();
        verify(sesion).setAttribute("usuario", "prueba_ana");
        verify(sesion).setAttribute("rol", "admin");
        verify(dispatcher, never()).forward(request, response);
        assertEquals(0, intentos("prueba_ana@eatgo.com"));
    }

    @Test
    public void tresContrasenasIncorrectasBloqueanLaCuenta() throws Exception {
        usuario("prueba_luis@eatgo.com", "clave", "cliente", 0);
        for (int i = 1; i <= 3; i++) {
            enviar("prueba_luis", "otra");
            verify(request).setAttribute("mensaje", "Correo o CONTRASEÑA incorrectos.");
            assertEquals(i, intentos("prueba_luis@eatgo.com"));
        }
        // The correct password still fails after three misses, so the lock is checked before the
        // password.
        enviar("prueba_luis", "clave");
        verify(request).setAttribute("mensaje", "Tu cuenta ha sido bloqueada por Multiples intentos fallidos.");
        verify(dispatcher).forward(request, response);
        verify(response, never()).sendRedirect(anyString());
    }

    @Test
    public void camposVaciosYUsuarioDesconocidoVuelvenASesion() throws Exception {
        enviar("prueba_ana", "");
        verify(request).setAttribute("mensaje", "Por favor ingrese ambos campos.");
        verify(dispatcher).forward(request, response);
        // An unknown user gets the same message as a wrong password.
        enviar("prueba_desconocido", "clave");
        verify(request).setAttribute("mensaje", "Correo o CONTRASEÑA incorrectos.");
        verify(dispatcher).forward(request, response);
    }
}
