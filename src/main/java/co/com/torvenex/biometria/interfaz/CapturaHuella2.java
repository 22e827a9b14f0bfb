package co.com.torvenex.biometria.interfaz;

/**
 * Applet de enrolamiento embebido en la pagina; entrega la huella a la funcion JavaScript que
 * nombra el parametro IDENTIFICACION.
 */
public class CapturaHuella2 extends AppletHuella {

    private ControllerCapturarHuella2 controller;

    @Override
    protected void initController() {
        controller = new ControllerCapturarHuella2(this);
    }
}
