/*
 * Applet that, on init, opens a JDialogHuella window sized 320x390 and then tries to switch the
 * Swing look and feel to Nimbus. After that, on the event dispatch thread, it lays out an empty,
 * hidden 281x338 content pane and creates a ControllerVerificarHuella bound to this applet. The
 * dialog is stored before the controller is built, so the controller can reach it through
 * getJdialog.
 */
package co.com.torvenex.biometria.interfaz;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JApplet;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Clase de llamado de JDialogHuella para la identificacion de huellas
 */
public class VerificarHuella extends JApplet {

    /**
     * Set at the start of init, before the controller exists, and exposed through the getter and
     * setter below.
     */
    private JDialogHuella jdialog;
    private ControllerVerificarHuella controller;

    @Override
    public void init() {

        this.setJdialog(new JDialogHuella(null, rootPaneCheckingEnabled));
        this.jdialog.setSize(320, 390);
        this.jdialog.show();
        try {
            // Picks the first installed look and feel named Nimbus; if none is installed, the
            // current look stays and nothing is logged.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each of the four look-and-feel failures is logged at SEVERE, and init goes on with
            // the look already in place.
            Logger.getLogger(VerificarHuella.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(VerificarHuella.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(VerificarHuella.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(VerificarHuella.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            // invokeAndWait blocks init until the layout and controller exist on the event thread;
            // any failure, including interruption or an exception wrapped by invokeAndWait, is
            // printed and not rethrown.
            EventQueue.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    initComponents();
                    initController();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initComponents() {
        // The applet stays hidden; the layout only reserves a stretchable 281x338 gap.
        this.setMaximumSize(new Dimension(281, 338));
        this.setVisible(false);
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 281, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 338, Short.MAX_VALUE)
        );
    }

    private void initController() {
        // The controller receives this applet so it can use its dialog.
        this.controller = new ControllerVerificarHuella(this);
    }

    /**
     * @return the jdialog
     */
    public JDialogHuella getJdialog() {
        return jdialog;
    }

    /**
     * @param jdialog the jdialog to set
     */
    public void setJdialog(JDialogHuella jdialog) {
        this.jdialog = jdialog;
    }

}
