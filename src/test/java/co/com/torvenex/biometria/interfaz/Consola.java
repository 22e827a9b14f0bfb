package co.com.torvenex.biometria.interfaz;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Keeps a copy of standard output, where the page's JavaScript window prints what it is told.
 */
final class Consola {

    private static final ByteArrayOutputStream COPIA = new ByteArrayOutputStream();

    static {
        final PrintStream salida = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                salida.write(b);
                COPIA.write(b);
            }

            @Override
            public void write(byte[] b, int desde, int largo) {
                salida.write(b, desde, largo);
                COPIA.write(b, desde, largo);
            }
        }, true));
    }

    /**
     * Waits for the line that holds texto, returns it and forgets what came before.
     */
    static synchronized String esperar(String texto) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            String copia = COPIA.toString();
            int inicio = copia.indexOf(texto);
            int fin = copia.indexOf('\n', inicio);
            if (inicio >= 0 && fin > 0) {
                COPIA.reset();
                return copia.substring(copia.lastIndexOf('\n', inicio) + 1, fin);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No llego: " + texto);
    }
}
