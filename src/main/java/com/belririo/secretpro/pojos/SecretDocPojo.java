package com.belririo.secretpro.pojos;

import com.belririo.secretpro.R;

public class SecretDocPojo {

	public static final String PDFD = "pdf";
	public static final String DOCD = "doc";
	public static final String XLSD = "xls";
	public static final String PPTD = "ppt";
	public static final String DOCXD = "docx";
	public static final String XLSXD = "xlsx";
	public static final String PPTXD = "pptx";

	/**
	 * The match is case-sensitive, so "PDF" or "Docx" get the generic icon. A null extension
	 * throws NullPointerException.
	 */
	public static int getIconResource(String tExt) {

		if (tExt.equals(DOCD))
			return R.drawable.img_files_word_doc;
		else if (tExt.equals(DOCXD))
			return R.drawable.img_files_word_doc;
		else if (tExt.equals(XLSD))
			return R.drawable.img_files_excel;
		else if (tExt.equals(XLSXD))
			return R.drawable.img_files_excel;
		else if (tExt.equals(PPTD))
			return R.drawable.img_files_powerpoint;
		else if (tExt.equals(PPTXD))
			return R.drawable.img_files_powerpoint;
		else if (tExt.equals(PDFD))
			return R.drawable.img_files_pdf;
		else
			return R.drawable.img_files_none_doc;

	}
}
