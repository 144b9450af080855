<%@page contentType="text/html" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
    <head>
        <meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
        <title>EatGo - Inicio</title>
    </head>
    <body>
        <h1>Bienvenido, ${sessionScope.usuario}</h1>
        <p>Rol: ${sessionScope.rol}</p>
    </body>
</html>
