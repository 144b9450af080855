/*
 * Handles login by looking up the account from the submitted correo, refusing it once three
 * failures are recorded, counting each wrong password and clearing the count on success. A
 * successful login stores the user and role in a session with a fresh id and redirects to
 * inicio.jsp. Every other outcome forwards back to sesion.jsp with a message in the mensaje
 * request attribute. GET and POST are handled the same way.
 */
package servlet;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebServlet(name = "sesion", urlPatterns = {"/sesion"})
public class sesion extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");

        String correo = request.getParameter("correo");
        String contrasena = request.getParameter("contrasena");
        // This default message is kept when no account matches or the password is wrong, so both
        // cases read the same.
        String mensaje = "Correo o CONTRASEÑA incorrectos.";

        if (correo != null && contrasena != null && !correo.isEmpty() && !contrasena.isEmpty()) {
            try (Connection con = conexion_mysql.getConnection()) {
                String leer_USUARIO = "SELECT * FROM usuarios WHERE SUBSTRING_INDEX(correo, '@', 1) = ?";
                PreparedStatement listado_usuarios = con.prepareStatement(leer_USUARIO);
                listado_usuarios.setString(1, correo);
                ResultSet obj_lis_usu = listado_usuarios.executeQuery();

                if (obj_lis_usu.next()) {
                    int intentosFallidos = obj_lis_usu.getInt("intentos_fallidos");

                    // This is checked before the password, so at three or more recorded failures
                    // even the right password is refused and the counter no longer grows.
                    if (intentosFallidos >= 3) {
                        mensaje = "Tu cuenta ha sido bloqueada por Multiples intentos fallidos.";
                    } else {
                        String contrasenaGuardada = obj_lis_usu.getString("contrasena");
                        if (!contrasenaGuardada.equals(contrasena)) {
                            // Contraseña incorrecta → aumentar contador
                            try (PreparedStatement actualizar_aumentar_intentos_sesion = con.prepareStatement(
                                "UPDATE usuarios SET intentos_fallidos = intentos_fallidos + 1 WHERE SUBSTRING_INDEX(correo, '@', 1) = ?")) {
                                actualizar_aumentar_intentos_sesion.setString(1, correo);
                                actualizar_aumentar_intentos_sesion.executeUpdate();
                            }
                        } else {
                            // Contraseña correcta → resetear contador
                            try (PreparedStatement actualizar_resetear_intentos_sesion = con.prepareStatement(
                                "UPDATE usuarios SET intentos_fallidos = 0 WHERE SUBSTRING_INDEX(correo, '@', 1) = ?")) {
                                actualizar_resetear_intentos_sesion.setString(1, correo);
                                actualizar_resetear_intentos_sesion.executeUpdate();
                            }
                            // getSession creates the session if it is absent, which
                            // changeSessionId needs; the id is then renewed before the user and
                            // role are stored.
                            HttpSession sesion = request.getSession();
                            request.changeSessionId();
                            sesion.setAttribute("usuario", correo);
                            sesion.setAttribute("rol", obj_lis_usu.getString("rol"));
                            // Returning here keeps the forward below from running on a response
                            // the redirect has already committed.
                            response.sendRedirect("inicio.jsp");
                            return;
                        }
                    }
                }
            } catch (SQLException e) {
                // Any database failure, including one in the counter updates, ends with this
                // message and the forward below.
                e.printStackTrace();
                mensaje = "Error al conectar a la base de datos.";
            }
        } else {
            mensaje = "Por favor ingrese ambos campos.";
        }

        // Si llega aquí → algo salió mal, muestra mensaje nuevamente
        request.setAttribute("mensaje", mensaje);
        request.getRequestDispatcher("sesion.jsp").forward(request, response);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }
}
