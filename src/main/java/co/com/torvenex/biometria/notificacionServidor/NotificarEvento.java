/*
 * Abstract servlet that reads one Java-serialized object from the request body and only lets
 * classes resolve whose names pass an allow-list of package prefixes. A VOMessageMatchResponse
 * goes to match. Any other object is cast to VOMessageEnrollmentResponse, has its image rebuilt,
 * and goes to enrolar. The resulting string, or the exception the subclass threw, is put into a
 * VOMessageResponseOperation and written back as a serialized object. GET and POST take the same
 * path, and subclasses supply enrolar and match.
 */
package co.com.torvenex.biometria.notificacionServidor;

import co.com.torvenex.biometria.icfes.VOMessageEnrollmentResponse;
import co.com.torvenex.biometria.icfes.VOMessageMatchResponse;
import co.com.torvenex.biometria.icfes.VOMessageResponseOperation;
import co.com.torvenex.biometria.interfaz.ControllerCapturarHuella;
import co.com.torvenex.biometria.util.ImagenSerializada;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet que recibe las respuestas de enrolamiento y de verificacion de
 * huellas y responde con el resultado de la operacion
 */
public abstract class NotificarEvento extends HttpServlet
{

    /**
     * A single instance held by this servlet object and used by every request it handles.
     */
    private ImagenSerializada objSerializarImagen = new ImagenSerializada();

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {

        InputStream input = request.getInputStream();
        VOMessageResponseOperation responseMessage = new VOMessageResponseOperation();

        // The anonymous subclass checks each class and proxy interface name before it is loaded,
        // so a disallowed type fails with InvalidClassException before any instance is built; that
        // IOException leaves processRequest, and no response object is written.
        try (ObjectInputStream in = new ObjectInputStream(input)
        {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                if (!esClasePermitida(desc.getName()))
                {
                    throw new InvalidClassException(desc.getName(), "Clase no permitida");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
            {
                for (String interfaz : interfaces)
                {
                    if (!esClasePermitida(interfaz))
                    {
                        throw new InvalidClassException(interfaz, "Clase no permitida");
                    }
                }
                return super.resolveProxyClass(interfaces);
            }
        })
        {
            // Only one object is read per request.
            Object object = in.readObject();
            if (object instanceof VOMessageMatchResponse)
            {
                VOMessageMatchResponse mensaje = (VOMessageMatchResponse) object;
                try
                {
                    responseMessage.setMensaje(match(mensaje));
                }
                catch (Exception ex)
                {
                    Logger.getLogger(NotificarEvento.class.getName()).log(Level.SEVERE, null, ex);
                    // The exception is carried back to the caller inside the response, and the
                    // message stays unset.
                    responseMessage.setEx(ex);
                }
            }
            else
            {
                // Every non-match object is cast here; any other allowed type throws
                // ClassCastException, which leaves processRequest.
                VOMessageEnrollmentResponse mensaje = (VOMessageEnrollmentResponse) object;
                // The image is rebuilt before enrolar so the subclass sees it.
                deserializarImagen(mensaje);
                try
                {
                    responseMessage.setMensaje(enrolar(mensaje));

                }
                catch (Exception ex)
                {
                    Logger.getLogger(NotificarEvento.class.getName()).log(Level.SEVERE, null, ex);
                    responseMessage.setEx(ex);
                }
            }
        }
        catch (ClassNotFoundException ex)
        {
            // Only logged; an empty response object is still written below.
            Logger.getLogger(NotificarEvento.class.getName()).log(Level.SEVERE, null, ex);
        }

        OutputStream out = response.getOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(responseMessage);
        // Closing the object stream flushes the serialized response and closes the servlet output
        // stream.
        oos.close();
    }

    public abstract String enrolar(VOMessageEnrollmentResponse mensaje) throws Exception;

    public abstract String match(VOMessageMatchResponse mensaje) throws Exception;

    private static boolean esClasePermitida(String nombre)
    {
        // Strips array brackets and then the L...; wrapper. For example, "[[Ljava.lang.String;"
        // becomes "java.lang.String", which is allowed, while "[I" becomes "I", whose length of
        // one returns true.
        String base = nombre;
        while (base.startsWith("["))
        {
            base = base.substring(1);
        }
        if (base.startsWith("L") && base.endsWith(";"))
        {
            base = base.substring(1, base.length() - 1);
        }
        else if (base.length() == 1)
        {
            return true;
        }
        return base.startsWith("co.com.torvenex.biometria.")
                || base.startsWith("java.lang.")
                || base.startsWith("java.util.")
                || base.startsWith("java.math.");
    }

    private void deserializarImagen(VOMessageEnrollmentResponse mensaje)
    {
        try
        {
            // On IOException the error is logged and enrolar still runs with the image left as it
            // was.
            mensaje.setImagen(objSerializarImagen.readObject(mensaje.getImagenSerializada()));
        }
        catch (IOException ex)
        {
            Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // GET and POST share processRequest.
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo()
    {
        return "Short description";
    }
}
