<?xml version="1.0" encoding="UTF-8"?>
<peaklist>
  <pl_name>made-up peaks</pl_name>
  <created>2020-01-01</created>
  <quantity>1</quantity>
  <raw_file>ms1_A.raw</raw_file>
  <row id="1" comment=""><peak column_id="ms1_A.raw" mz="500.25" rt="300.0" height="10" area="100"/></row>
  <row id="2" comment=""><peak column_id="ms1_A.raw" mz="600.3" rt="480.0" height="20" area="200"/></row>
  <row id="3" comment=""><peak column_id="ms1_A.raw" mz="650.0" rt="660.0" height="30" area="300"/></row>
</peaklist>
