package co.com.torvenex.biometria.interfaz;

/**
 * Applet de verificacion embebido en la pagina; responde scope.identificar('si' o 'no').
 */
public class VerificarHuella2 extends AppletHuella {

    private ControllerVerificarHuella2 controller;

    @Override
    protected void initController() {
        controller = new ControllerVerificarHuella2(this);
    }
}
