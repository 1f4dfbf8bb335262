#!/usr/bin/env python3
"""Stand-in for the switch's XML-RPC interface (127.0.0.1:8089/RPC2).

The real switch is a host program that is not rebuilt here. This plain stand-in answers the
calls the program makes, freeswitch.api(command, arguments), so that its code runs: it keeps
the commands it was sent (bgapi status before each command, bgapi originate for a fax, api
extension update for a device action) and answers each with what the switch's own command line
prints for a command it accepted.
"""
import sys
import uuid
from xmlrpc.server import SimpleXMLRPCServer, SimpleXMLRPCRequestHandler

sent = []


class Handler(SimpleXMLRPCRequestHandler):
    rpc_paths = ('/RPC2',)


def api(command, arguments=''):
    sent.append((command, arguments))
    if command == 'bgapi':
        return '+OK Job-UUID: %s\n' % uuid.uuid4()
    return '+OK\n'


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    server = SimpleXMLRPCServer(('127.0.0.1', port), requestHandler=Handler, logRequests=False, allow_none=True)
    server.register_function(api, 'freeswitch.api')
    server.register_function(lambda: sent[-100:], 'standin.sent')
    server.serve_forever()


if __name__ == '__main__':
    main()
