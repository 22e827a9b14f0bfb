package co.com.torvenex.biometria.notificacionServidor;

import co.com.torvenex.biometria.icfes.VOMessageMatchRequest;
import co.com.torvenex.biometria.icfes.VOParametros;
import co.com.torvenex.biometria.interfaz.VerificarHuella;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet que se encarga de responder las peticiones hechas por las aplicaciones
 */
public abstract class RequestIdentification extends HttpServlet
{

    private final String NAME_RESOURCE = "BiometriaUnit.jar";
    private VOMessageMatchRequest messageRequest;

    public RequestIdentification()
    {
        messageRequest = new VOMessageMatchRequest();
    }

    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {

        try
        {
            String urlServer = MessageFormat.format("http://{0}:{1}/{2}/recursos",
                    request.getServerName(), String.valueOf(request.getServerPort()), request.getContextPath());

            addParameters(request);
            response.getWriter().write(getRequest(urlServer));
            response.getWriter().close();

        }
        catch (Exception ex)
        {
            Logger.getLogger(RequestIdentification.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Se crea el html para la identificacion de huellas
     *
     * @param url Url del servidor que permite obtener los jar para el manejo de
     * interfaz de usuario
     * @return html que carga el applet de verificacion
     * @throws java.lang.Exception
     */
    private String getRequest(String url) throws Exception
    {
        StringBuilder request = new StringBuilder();

        request.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>");
        request.append("<html>");
        request.append("<script>function closeR(){self.close();}</script>");
        request.append("<body>");
        request.append(MessageFormat.format("<APPLET codebase=" + url + " CODE={0}.class WIDTH='0' HEIGHT='0'>", VerificarHuella.class.getName()));
        request.append(MessageFormat.format("<param name='archive' value={0}>", NAME_RESOURCE));
        request.append(" <param name='" + VOParametros.HUELLAS + "' value='" + ParseMessageRequest.toString(messageRequest) + "'>");
        request.append("</APPLET>");
        request.append("</body>");
        request.append("</html>");
        return request.toString();
    }

    /**
     * Metodo abstracto para el maneja de parametros de entrada
     *
     * @param httpRequest
     */
    public abstract void addParameters(HttpServletRequest httpRequest);

    /**
     * @return the messageRequest
     */
    public VOMessageMatchRequest getMessageRequest()
    {
        return messageRequest;
    }

    /**
     * @param messageRequest the messageRequest to set
     */
    public void setMessageRequest(VOMessageMatchRequest messageRequest)
    {
        this.messageRequest = messageRequest;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        processRequest(request, response);
    }

}
