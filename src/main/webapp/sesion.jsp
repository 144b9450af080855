<%@page contentType="text/html" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
    <head>
        <meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
        <title>EatGo - Iniciar sesión</title>
    </head>
    <body>
        <h1>Iniciar sesión</h1>
        <p>${mensaje}</p>
        <form action="sesion" method="post">
            <label>Correo <input type="text" name="correo"></label>
            <label>Contraseña <input type="password" name="contrasena"></label>
            <button type="submit">Entrar</button>
        </form>
    </body>
</html>
