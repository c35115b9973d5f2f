/*
 * Maps a document file extension to the drawable shown as its icon.
 */
package com.belririo.secretpro.pojos;

import com.belririo.secretpro.R;

public class SecretDocPojo {

	public static final String PDF = "pdf";
	public static final String DOC = "doc";
	public static final String XLS = "xls";
	public static final String PPT = "ppt";
	public static final String DOCX = "docx";
	public static final String XLSX = "xlsx";
	public static final String PPTX = "pptx";

	/**
	 * Matching is exact and case-sensitive, with no leading dot. "docx" gives the Word icon, but
	 * "DOCX" or ".docx" fall through to the generic document icon. A null extension throws
	 * NullPointerException.
	 */
	public static int getIconResource(String extension) {

		if (extension.equals(DOC))
			return R.drawable.img_files_word_doc;
		else if (extension.equals(DOCX))
			return R.drawable.img_files_word_doc;
		else if (extension.equals(XLS))
			return R.drawable.img_files_excel;
		else if (extension.equals(XLSX))
			return R.drawable.img_files_excel;
		else if (extension.equals(PPT))
			return R.drawable.img_files_powerpoint;
		else if (extension.equals(PPTX))
			return R.drawable.img_files_powerpoint;
		else if (extension.equals(PDF))
			return R.drawable.img_files_pdf;
		else
			return R.drawable.img_files_none_doc;

	}
}
