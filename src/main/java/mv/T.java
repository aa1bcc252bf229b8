/*
 * A fixed-layout Swing window where the user picks a directory or a single file, runs Validator on
 * its path and shows the returned text. The diretorio field holds the last approved choice. Reload
 * re-runs validation on it and is enabled only after a successful pick. Limpar clears the text and
 * disables Reload again. ver is the local version that Main compares against the published one.
 */
package mv;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class T extends JFrame {

	private static final long serialVersionUID = 1L;
	private JButton btnLimpar;
	private JButton btnReload;
	/**
	 * Set only when a chooser is approved, so it is non-null whenever Reload is enabled.
	 */
	File diretorio;
	JTextArea textArea;
	/**
	 * Shown in the label as "Ver. 0.2"; Main launches a download only when the published number is
	 * greater.
	 */
	public static final double ver = 0.2;

	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {
		// Shows the frame on the event dispatch thread without Main's update check.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					final T frame = new T();
					frame.setSize(800, 600);
					frame.setVisible(true);
					frame.setLocationRelativeTo(null);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public T() {

		this.setResizable(false);
		this.setTitle("MV Script Validator");
		// Callers resize the frame to 800x600 after construction.
		this.setBounds(100, 100, 800, 550);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// With no layout manager every component is placed by setBounds, and setResizable(false)
		// keeps those coordinates valid.
		this.getContentPane().setLayout(null);

		this.textArea = new JTextArea();
		this.textArea.setFont(new Font("Times New Roman", Font.PLAIN, 15));
		final JScrollPane scrollPane = new JScrollPane(this.textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Starts at y 34, just below the button row at y 5 with height 23.
		scrollPane.setBounds(0, 34, 795, 538);
		this.getContentPane().add(scrollPane);

		final JButton btnSelecionarDiretorio = new JButton("Selecionar Diretório");
		btnSelecionarDiretorio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evento) {

				final JFileChooser fc = new JFileChooser(
						"C:\\MV\\repo\\git\\soulmv-workspace-dev\\produtos_mv\\src\\com\\mvsistemas\\mv2000");
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				final int res = fc.showOpenDialog(null);

				if (res == JFileChooser.APPROVE_OPTION) {
					T.this.diretorio = fc.getSelectedFile();
					T.this.textArea.setText("");
					// Validation runs inside the click handler, so the window does not repaint
					// until it returns.
					final Validator validator = new Validator(T.this.diretorio.getAbsolutePath());
					// Leading and trailing blank lines of the result are dropped.
					T.this.textArea.setText(validator.main().trim());
					JOptionPane.showMessageDialog(null, "Validação dos arquivos concluída!", "",
							JOptionPane.INFORMATION_MESSAGE);
					T.this.btnReload.setEnabled(true);

				} else {
					// Cancelling leaves the previous diretorio, text and Reload state unchanged.
					JOptionPane.showMessageDialog(null, "Você não selecionou nenhum diretório.");
				}

			}
		});
		btnSelecionarDiretorio.setBounds(10, 5, 176, 23);
		this.getContentPane().add(btnSelecionarDiretorio);

		this.btnLimpar = new JButton("Limpar");
		this.btnLimpar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent arg0) {
				T.this.textArea.setText("");
				// diretorio keeps its value, but a new pick is needed to enable Reload again.
				T.this.btnReload.setEnabled(false);
			}
		});
		this.btnLimpar.setBounds(364, 5, 95, 23);
		this.getContentPane().add(this.btnLimpar);

		this.btnReload = new JButton("Reload");
		this.btnReload.setEnabled(false);
		this.btnReload.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				T.this.textArea.setText("");
				// Re-validates the last stored path, picking up any changes made to the files
				// since the previous run.
				final Validator validator = new Validator(T.this.diretorio.getAbsolutePath());
				T.this.textArea.setText(validator.main());
				JOptionPane.showMessageDialog(null, "Validação dos arquivos concluída!", "",
						JOptionPane.INFORMATION_MESSAGE);

			}
		});
		this.btnReload.setBounds(469, 5, 89, 23);
		this.getContentPane().add(this.btnReload);

		final JLabel lblVer = new JLabel("Ver. "+T.ver);
		lblVer.setBounds(707, 9, 46, 14);
		this.getContentPane().add(lblVer);
		
		final JButton btnSelecionarArquivo = new JButton("Selecionar Arquivo");
		btnSelecionarArquivo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				final JFileChooser fc = new JFileChooser(
						"C:\\MV\\repo\\git\\soulmv-workspace-dev\\produtos_mv\\src\\com\\mvsistemas\\mv2000");
				// The chosen file is stored in the same diretorio field, so Reload repeats
				// validation on that single file.
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				final int res = fc.showOpenDialog(null);

				if (res == JFileChooser.APPROVE_OPTION) {
					T.this.diretorio = fc.getSelectedFile();
					T.this.textArea.setText("");
					final Validator validator = new Validator(T.this.diretorio.getAbsolutePath());
					T.this.textArea.setText(validator.main().trim());
					JOptionPane.showMessageDialog(null, "Validação dos arquivos concluída!", "",
							JOptionPane.INFORMATION_MESSAGE);
					T.this.btnReload.setEnabled(true);

				} else {
					JOptionPane.showMessageDialog(null, "Você não selecionou nenhum diretório.");
				}

			}
			
		});
		btnSelecionarArquivo.setBounds(196, 5, 158, 23);
		this.getContentPane().add(btnSelecionarArquivo);
		
		JButton btnIcone = new JButton();
		btnIcone.setBounds(763, 5, 24, 24);
		// Loaded from the classpath root; if the resource is absent, getResource returns null and
		// the ImageIcon constructor throws.
		btnIcone.setIcon(new ImageIcon(this.getClass().getResource("/icon/icon.jpg")));
		btnIcone.setPressedIcon(new ImageIcon(this.getClass().getResource("/icon/icon.jpg")));
		this.getContentPane().add(btnIcone);

	}
}
