package com.tf.spreadsheet.doc.formula;

import com.tf.common.i18n.CurrentLocale;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.ReferenceSelection;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.func.FunctionInfo;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.tf.spreadsheet.doc.util.TextUtil;

/**
 * A helper class that holds the formula handlers of a document and reads referenced values.
 */
public class FormulaHelper {

    /** The evaluator for the formula calculator */
   public final FormulaGenerator getEvaluator() {
      return evaluator;
   }

   protected FormulaGenerator evaluator;

   /** The reference handler */
   public final ReferenceHandler getReferenceHandler() {
      return referenceHandler;
   }

   protected ReferenceHandler referenceHandler;

   /** The name resolver */
   public final NameResolver getNameResolver() {
      return nameResolver;
   }

   protected NameResolver nameResolver;

   /** The array handler */
   public final ArrayHandler getArrayHandler() {
      return arrayHandler;
   }

   protected ArrayHandler arrayHandler;

   /** The document */
   protected Workbook document;

   /**
    * Creates a FormulaHelper with a document.
    * 
    * @param book the document.
    */
   public FormulaHelper(Workbook book) {
      document = book;

      // The evaluator is built from the document's external sheet table, so externSheets must
      // already be set on the book when this constructor runs. A null book fails here.
      evaluator =
            new FormulaGenerator(document, document.externSheets.getTable(), true,
                  CurrentLocale.getDefault());
      referenceHandler = new ReferenceHandler(document);
      nameResolver = new NameResolver(document);
      arrayHandler = new ArrayHandler(document);
   }



   /**
    * Reads a value from reference data. The value can be a single object or a range.
    * 
    * @param refData the reference data
    * @param nRef the index of the sheet
    * @return the AutofitTarget that represents the read value.
    */
   public final AutofitTarget readValue(byte[] refData, int nRef) {
      // read value
      Object value = nameResolver.resolve(refData, nRef);
      // A resolved value that is already an AutofitTarget is returned unchanged. Any other result,
      // including null, is replaced by the full range of sheet nRef.
      if (value instanceof AutofitTarget) {
         return (AutofitTarget) value;
      }

      AutofitTarget range = new AutofitTarget(TextUtil.getSheetRange(document.getSheet(nRef)));

      return range;
   }

   /** Transient reference selections */
   protected transient ReferenceSelection sheetCache = new ReferenceSelection();
   protected transient ReferenceSelection arrayCache = new ReferenceSelection();

   public static boolean isConditionalFunction(String string) {
      // Only these four exact, case-sensitive names count as conditional. A null string throws
      // instead of returning false.
      if (string.equals("COUNTIFS") || string.equals("SUMIFS") || string.equals("AVERAGEIF")
            || string.equals("AVERAGEIFS")) {
         return true;
      }

      return false;
   }

   /**
    * if the Function is able to execute.
    */
   public static boolean isFunctionAvailable(Workbook doc, String name) {
      // Functions are loaded on the document before the registry lookup. A name that is not found,
      // or is found but not available, gives false rather than an exception.
      doc.loadFunctions();

      FunctionInfo func = FunctionRegistry.find(-1, name);
      return !(func == null || !func.available);
   }
}
