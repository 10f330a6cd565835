/*
 * Runs as a separate Swing program that offers a list of mods for download into a mods folder and
 * reports the user's choice through its exit status. main reads the folder, the mod count, the
 * modpack name and one name/version/link triple per mod from its arguments into static fields,
 * then builds the window on the event thread. The constructor depends on main having filled those
 * fields first. Downloading writes each selected mod's file and exits with 11, Exit gives 13, and
 * ticking Don't Show Again adds 1 to either; closing the window exits with 0.
 */
package com.valnovio.mpuc.early;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class EarlyLoader extends javax.swing.JFrame {
    private JList<String> optionsList;
    private JButton downloadButton;
    private JButton exitButton;
    private JCheckBox dontShowAgainCheckBox;
    private DefaultListModel<String> listModel;
    /**
     * Set by main from the first argument and read by the download handler as the folder each file
     * is written into.
     */
    private static Path modsDir;

    public EarlyLoader() {
        setTitle(modpackName);
        setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        setSize(450, 200);
        setLocationRelativeTo(null);

        listModel = new DefaultListModel<>();
        for (Mod mod : mods) {
            // Each row shows name, version and link separated by spaces; rows are added in the
            // order of mods, so a row index is also an index into mods.
            listModel.addElement(mod.name + " " + mod.version + " " + mod.downloadUrl);
        }

        optionsList = new JList<>(listModel);
        optionsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        downloadButton = new JButton("Download and Quit Game");
        downloadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int[] selectedIndices = optionsList.getSelectedIndices();

                for (int selectedIndex : selectedIndices) {
                    // Indices come from listModel, which mirrors mods one to one, so each maps
                    // straight to its Mod.
                    Mod mod = mods.get(selectedIndex);
                    String downloadUrl = mod.downloadUrl;

                    try {
                        URL url = new URL(downloadUrl);
                        byte[] dataBuffer;
                        try (InputStream in = url.openStream()) {
                            // The whole file is held in memory before anything is written, so a
                            // failed read leaves no partial file.
                            dataBuffer = in.readAllBytes();
                        }

                        // The file name is the URL-decoded last path segment, so
                        // ".../My%20Mod.jar" becomes "My Mod.jar" in modsDir. An existing file
                        // with that name is overwritten; a name that leaves modsDir fails.
                        Path dir = modsDir.toAbsolutePath().normalize();
                        Path target = dir.resolve(URLDecoder.decode(downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1), StandardCharsets.UTF_8)).normalize();
                        if (!dir.equals(target.getParent())) throw new IOException("File name leaves the mods folder: " + downloadUrl);
                        Files.write(target, dataBuffer);
                    } catch (IOException e1) {
                        // A failed download or write is rethrown unchecked, which ends this
                        // handler before later selections and before the exit call.
                        throw new RuntimeException(e1);
                    }
                }
                // Exit status 11, or 12 with the box ticked; selecting nothing still exits with 11
                // after writing no files.
                System.exit(EXIT_SELECTED_FILES + (dontShowAgainCheckBox.isSelected() ? EXIT_DONT_SHOW_AGAIN : 0));
            }
        });

        exitButton = new JButton("Exit");
        exitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Exit status 13, or 14 with the box ticked.
                System.exit(EXIT_EXITED + (dontShowAgainCheckBox.isSelected() ? EXIT_DONT_SHOW_AGAIN : 0));
            }
        });

        // Created after both listeners, which works because they only read this field when
        // clicked, after the constructor has finished.
        dontShowAgainCheckBox = new JCheckBox("Don't Show Again");

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(optionsList), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(downloadButton);
        buttonPanel.add(exitButton);
        buttonPanel.add(dontShowAgainCheckBox);

        panel.add(buttonPanel, BorderLayout.SOUTH);

        add(panel);

        setVisible(true);
    }

    private static final List<Mod> mods = new ArrayList<>();
    private static String modpackName;
    public static void main(String[] args) {
        // args: modsDir modCount modpackName mod_1_name mod_1_version mod_1_download_link
        // mod_2_name mod_2_version mod_2_download_link etc...
        modsDir = Path.of(args[0]);
        // Three arguments per mod: a count of 2 gives 6, so the loop reads args[3] to args[8].
        // args must hold at least 3 + 3 × count entries, or indexing past the end throws.
        int modArgCount = Integer.parseInt(args[1])*3;
        modpackName = args[2];
        String currentName = null;
        String currentVersion = null;
        String currentDownloadLink = null;
        for (int i = 3; i < modArgCount+3; i++) {
            // Fills name, version and link in turn; the third value completes a Mod and clears all
            // three for the next triple.
            if (currentName == null) {
                currentName = args[i];
            } else if (currentVersion == null) {
                currentVersion = args[i];
            } else if (currentDownloadLink == null) {
                currentDownloadLink = args[i];
                mods.add(new Mod(currentName, currentVersion, currentDownloadLink));
                currentName = null;
                currentVersion = null;
                currentDownloadLink = null;
            }
        }
        // The window is built on the Swing event thread only after mods, modsDir and modpackName
        // are set.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new EarlyLoader();
            }
        });
    }

    /**
     * Added to either button's status, so the parent can tell 11 from 12 and 13 from 14.
     */
    private static final int EXIT_DONT_SHOW_AGAIN = 1;
    private static final int EXIT_SELECTED_FILES = 11;
    private static final int EXIT_EXITED = 13;
    /**
     * Holds one mod's arguments as given; the list rows are built from these fields directly, not
     * from toString.
     */
    private static class Mod {
        private final String name;
        private final String version;
        private final String downloadUrl;

        public Mod(String name, String version, String downloadUrl) {
            this.name = name;
            this.version = version;
            this.downloadUrl = downloadUrl;
        }

        @Override
        public String toString() {
            return "Mod{" +
                    "name='" + name + '\'' +
                    ", version='" + version + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    '}';
        }
    }
}
