/*
 * Swing panel forming a black header bar, with one image anchored to the left edge and another to
 * the right; when the frame widens, the extra space opens between them.
 */
package info.obvaza.modules;

import info.obvaza.DefaultFrameAssembler;
import info.obvaza.ImageBank;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DefaultHeader extends JPanel {

    JLabel leftSideLabel = new JLabel();
    JLabel rightSideLabel = new JLabel();
    DefaultFrameAssembler assembler;

    public DefaultHeader(DefaultFrameAssembler assembler) {
        this.assembler = assembler;

        this.setBackground(Color.black);
        this.setAlignmentX(LEFT_ALIGNMENT);
        this.setAlignmentY(TOP_ALIGNMENT);
        // Caps the panel at 2048 wide and 60 high, so a layout that respects maximum size cannot
        // stretch it taller than the images need.
        this.setMaximumSize(new Dimension(2048, 60));
        this.setLayout(new BorderLayout());
        leftSideLabel.setIcon(ImageBank.MainHeaderLeftSide);
        rightSideLabel.setIcon(ImageBank.MainHeaderRightSide);
        this.add(leftSideLabel, BorderLayout.WEST);
        this.add(rightSideLabel, BorderLayout.EAST);

    }

}
