/*
 * Exercises FastaParser, CsvWriter, Utils and json-simple on fixed inputs. The FASTA tests parse
 * whole files with parsers built from an integer argument and check record counts and fields. They
 * then either write accession,sequence CSV rows or compare the sequence sets of two files. One
 * test checks Utils.mergeSubSequence on two short strings. The JSON test parses a literal and a
 * layout file, edits the parsed tree and checks that the edit survives serialising and re-parsing.
 */
package general;

import com.mitaren.general.CsvWriter;
import com.mitaren.general.FastaParser;
import com.mitaren.general.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class TestGeneral extends TestCase{

	public void test_fasta_parser_basic() throws Exception {
		String fastaFile="test/data/fasta/apoplast_set.fasta";
		
		FastaParser fastaParser=new FastaParser(3);
		List<FastaParser.FastaRecord> records=fastaParser.parseFile(fastaFile);
		
		assertEquals(48314, records.size());
		
		// Index 2 is the third record, since the list is zero-based.
		FastaParser.FastaRecord thirdRecord=records.get(2);
		
		assertEquals("PRid000000003", thirdRecord.getAccessionCode());
		
		// The header is kept whole, leading > included, while the accession code is expected as
		// one token of it.
		assertEquals(">gnl|db|PRid000000003 PRid000000003 TAGSoLyc Solyc00g005040p2p1", thirdRecord.getHeaderLine());
		
		assertEquals("MEAEYFPPKQDVILQNEAPTDLYIIVSGAVEFIAQIEGLEQTIGKAVAGEIFGEIGVLCGRTQPFAVRTTEISQILRLNRTSLMNILRANPEDERIIMNNLLMVSKPDYVLVNYPLFF", thirdRecord.getSequence());
	}
	
	public void test_fasta_in_csv_out() throws IOException {
		String fastaFile="test/data/fasta/ncbi_txid2850_set.fasta";
		
		FastaParser fastaParser=new FastaParser(4);
		List<FastaParser.FastaRecord> records=fastaParser.parseFile(fastaFile);
		
		assertEquals(21546, records.size());
		
		String csvOut="test/data/fasta/result/ncbi_txid2850_set.fasta.csv";
		CsvWriter writer=new CsvWriter(csvOut);
		writer.writeHeader("Accession,Sequence");
		
        // Fields are joined with a bare comma and no quoting, so each row has exactly two columns
        // only while neither the accession nor the sequence contains a comma.
        for (FastaParser.FastaRecord record:records) {
        	String line=record.getAccessionCode()+","+record.getSequence();
        	writer.writeLine(line);
        }
		
		writer.close();
	}
	
	public void test_fasta_in_csv_out2() throws IOException {
		String fastaFile="test/data/fasta/uniprot-taxonomy_2850.fasta";
		
		FastaParser fastaParser=new FastaParser(2);
		List<FastaParser.FastaRecord> records=fastaParser.parseFile(fastaFile);
		
		assertEquals(10671, records.size());
		
		String csvOut="test/data/fasta/result/uniprot-taxonomy_2850.fasta.csv";
		CsvWriter writer=new CsvWriter(csvOut);
		writer.writeHeader("Accession,Sequence");
		
        for (FastaParser.FastaRecord record:records) {
        	String line=record.getAccessionCode()+","+record.getSequence();
        	writer.writeLine(line);
        }
		
		writer.close();
	}
	
	
	public void test_fasta_compare_two_files() throws IOException {
		String fastaFile1="test/data/fasta/ncbi_txid2850_set.fasta";
		String fastaFile2="test/data/fasta/uniprot-taxonomy_2850.fasta";
		
		FastaParser fastaParser1=new FastaParser(4);
		List<FastaParser.FastaRecord> records1=fastaParser1.parseFile(fastaFile1);
		
		assertEquals(21546, records1.size());
		
		FastaParser fastaParser2=new FastaParser(2);
		List<FastaParser.FastaRecord> records2=fastaParser2.parseFile(fastaFile2);
		
		assertEquals(10671, records2.size());
		
		// Both maps serve as sets of sequences: the values are empty strings and only key presence
		// matters.
		Map<String, String> map1=new HashMap<String, String>();
		Map<String, String> map2=new HashMap<String, String>();
		int countUniqueInMap1=0;
		int countShared=0; 
		
		
		for (FastaParser.FastaRecord record:records2){
			map2.put(record.getSequence(), "");
			
			// Every accession from the second file must be exactly six characters long.
			assertEquals(6, record.getAccessionCode().length());
		}
		
		for (FastaParser.FastaRecord record:records1){
			
			// put returns null only the first time a sequence is added, so a sequence repeated in
			// the first file is counted once. For first-file sequences A, A, B with B in the
			// second file, countUniqueInMap1 ends at 1 and countShared at 1.
			if (map1.put(record.getSequence(), "")==null){
				
				if (map2.get(record.getSequence())==null)
					countUniqueInMap1++;
				else 
					countShared++;
			}
		}
		
		// The counts are only printed; nothing is asserted about them.
		System.out.println("countUniqueInMap1 : "+countUniqueInMap1);
		System.out.println("countShared : "+countShared);
		
	}
	
	public void test_utils_string_basic(){
		
		String str1="TYNSIMK";
        String str2="HETTYNSIMK"; 
        
        String result=Utils.mergeSubSequence(str1, str2);
        
        // The expected result keeps str2 whole and marks where str1 sits inside it. The three
        // letters before the match are followed by }, and since str1 runs to the end of str2, no {
        // is added.
        assertEquals("HET}TYNSIMK", result);
        
        str1="TYNSI";
        str2="HETTYNSIMK"; 
        
        result=Utils.mergeSubSequence(str1, str2);
        
        // Here two letters, MK, follow the match, so a { goes before them: HET} + TYNSI + {MK.
        assertEquals("HET}TYNSI{MK", result);
        
	}
	
	public void test_json_parsing() throws ParseException, FileNotFoundException, IOException{
		
		JSONParser parser=new JSONParser();
		String s = "[0,{\"1\":{\"2\":{\"3\":{\"4\":[5,{\"6\":7}]}}}}]";
		Object obj  = parser.parse(s);
		// json-simple returns a JSONArray for a top-level array and a JSONObject for an object, so
		// these casts match the literal's shape.
		JSONArray array = (JSONArray)obj;
		
		System.out.println("======the 2nd element of array======");
		System.out.println(array.get(1));
		System.out.println();
		
		JSONObject obj2 = (JSONObject)array.get(1);
		System.out.println("======field \"1\"==========");
		System.out.println(obj2.get("1"));    
		
		s = Utils.file2String(new FileInputStream("test/cytoscape_integration/network_layout.json"));
		
		obj  = parser.parse(s);
		// The layout file must hold an object at top level, or this cast throws.
		obj2 = (JSONObject)obj;
		
		assertEquals("peptide",obj2.get("sourceInteraction"));
		
		obj2.put("sourceInteraction", "peptide2");
		obj2.remove("tableFile");
		
		// interpretation is the instance held inside obj2, and obj2 is obj, so this put and the
		// edits above all reach the string serialised from obj.
		JSONObject interpretation = (JSONObject)obj2.get("interpretation");
		interpretation.put("new_interpretation_eg", "java.lang.DoubleTEST");
		
		s = JSONValue.toJSONString(obj);
		System.out.println(s);
		
		// Re-parsing the written text checks that the nested edit survives a round trip, not just
		// the in-memory change.
		obj  = parser.parse(s);
		obj2 = (JSONObject)obj;
		
		interpretation = (JSONObject)obj2.get("interpretation");
		
		assertEquals("java.lang.DoubleTEST",interpretation.get("new_interpretation_eg"));
		
		
		
		
		
		
	}
}
