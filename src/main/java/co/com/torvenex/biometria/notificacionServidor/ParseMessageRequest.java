package co.com.torvenex.biometria.notificacionServidor;

import co.com.torvenex.biometria.icfes.VOMessageRequest;
import co.com.torvenex.biometria.util.Encrypter;

import com.google.gson.Gson;

/**
 * Clase para parsear la informacion a comunicar al applet.
 */
public class ParseMessageRequest
{

    private static Gson gson = new Gson();
    private static String key = "<ENCRYPTION_KEY>";
    /**
     * Metodo que obtiene el objeto de tipo VOMessageRequest y lo convierte a
     * String para generar el message
     *
     * @param objeto Objeto VOMessageRequest.
     * @return String con todos los datos, responde con texto encriptado
     */
    public static String toString(VOMessageRequest objeto) throws Exception
    {
        Encrypter.setSecretKeyStringForEncryption(key);
        return Encrypter.encrypt(gson.toJson(objeto));
    }
}
