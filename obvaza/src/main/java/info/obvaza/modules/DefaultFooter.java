/*
 * Swing panel showing one right-anchored text label built from resource strings, with its height
 * capped at 20 pixels so a layout that honours maximum size keeps it a thin strip.
 */
package info.obvaza.modules;

import info.obvaza.DefaultFrameAssembler;
import info.obvaza.ObvaZa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DefaultFooter extends JPanel {

    JLabel textLabel = new JLabel();
    DefaultFrameAssembler assembler;

    public DefaultFooter(DefaultFrameAssembler assembler) {
        this.assembler = assembler;

        textLabel.setBackground(Color.black);
        // Joins four looked-up strings with single spaces; the trailing spaces pad the text away
        // from the right edge.
        textLabel.setText(ObvaZa.getString("ObvaZaName") + " " + ObvaZa.getString("ObvaZaVersion") + " " + ObvaZa.getString("Year") + " " + ObvaZa.getString("ObvaZaAuthor") + "   ");

        this.setAlignmentX(LEFT_ALIGNMENT);
        this.setAlignmentY(TOP_ALIGNMENT);
        this.setMaximumSize(new Dimension(2048, 20));
        this.setLayout(new BorderLayout());
        this.add(textLabel, BorderLayout.EAST);
    }

}
