/*
 * Enrollment applet that works in a separate JDialogHuella of 320 by 390 pixels, shown before its
 * ControllerCapturarHuella is built on the event thread. The controller receives this applet and
 * reaches the dialog through getJdialog, which the tests also read.
 */
package co.com.torvenex.biometria.interfaz;

import java.awt.EventQueue;

import javax.swing.JApplet;

/**
 * Clase de llamado de JDialogHuella para el enrolamiento de huellas
 */
public class CapturaHuella extends JApplet {

    private JDialogHuella jdialog;
    private ControllerCapturarHuella controller;

    @Override
    public void init() {

        this.jdialog = new JDialogHuella(null, rootPaneCheckingEnabled);
        this.jdialog.setSize(320, 390);
        this.jdialog.show();
        try {
            EventQueue.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    controller = new ControllerCapturarHuella(CapturaHuella.this);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public JDialogHuella getJdialog() {
        return jdialog;
    }
}
