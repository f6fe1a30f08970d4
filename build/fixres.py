#!/usr/bin/env python3
"""Copy AAR res folders into a form Debian's aapt (v1, API 29 framework) accepts.
usage: fixres.py <aar-unpack-dir> <out-dir> <max-api>"""
import os,re,shutil,sys
src_root,out_root,max_api=sys.argv[1],sys.argv[2],int(sys.argv[3])
MACRO=re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*',re.S)
def api_of(folder):
    m=re.search(r'-v(\d+)(?:-|$)',folder)
    return int(m.group(1)) if m else 0
# pass 1: collect macros from every library
macros={}
for lib in sorted(os.listdir(src_root)):
    vdir=os.path.join(src_root,lib,'res')
    if not os.path.isdir(vdir): continue
    for folder in os.listdir(vdir):
        if not folder.startswith('values'): continue
        for f in os.listdir(os.path.join(vdir,folder)):
            t=open(os.path.join(vdir,folder,f),encoding='utf-8').read()
            for n,v in MACRO.findall(t): macros[n]=v.strip()
def subst(t):
    # macros may refer to macros
    for _ in range(5):
        nt=re.sub(r'@macro/([A-Za-z0-9_.]+)',lambda m:macros[m.group(1)],t)
        if nt==t: break
        t=nt
    return t
skipped=[]
for lib in sorted(os.listdir(src_root)):
    rdir=os.path.join(src_root,lib,'res')
    if not os.path.isdir(rdir) or not os.listdir(rdir): continue
    for folder in sorted(os.listdir(rdir)):
        if api_of(folder)>max_api:
            skipped.append(f'{lib}/{folder}'); continue
        od=os.path.join(out_root,lib,folder); os.makedirs(od,exist_ok=True)
        for f in os.listdir(os.path.join(rdir,folder)):
            sp=os.path.join(rdir,folder,f); dp=os.path.join(od,f)
            if not f.endswith('.xml'):
                shutil.copyfile(sp,dp); continue
            t=open(sp,encoding='utf-8').read()
            t=MACRO.sub('',t)
            t=subst(t)
            if not folder.startswith('values'):
                # aapt1 rejects forward references to ids declared later in the same file
                t=re.sub(r'"@id/',r'"@+id/',t)
            if folder.startswith('values'):
                # <id name="x"/> -> <item type="id" name="x"/>
                t=re.sub(r'<id\s+name="([^"]+)"\s*/>',r'<item type="id" name="\1"/>',t)
                t=re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>',r'<item type="id" name="\1"/>',t)
                # aapt1 allows fractions only in items with format="fraction"
                t=re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>',r'<item name="\1" type="dimen" format="fraction">\2</item>',t)
                # redefinition of android: attrs must not carry a format
                t=re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"',r'<attr name="\1"',t)
                t=re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"',r'<attr name="\1"',t)
            open(dp,'w',encoding='utf-8').write(t)
print(f'fixres: {len(macros)} macros inlined; skipped {len(skipped)} folders above v{max_api}: {" ".join(skipped)}',file=sys.stderr)
